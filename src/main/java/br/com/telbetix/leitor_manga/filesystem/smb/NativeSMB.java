package br.com.telbetix.leitor_manga.filesystem.smb;

import com.google.gson.JsonParser;

import mapping.GridTypeMapper;

import android.util.Log;

import androidx.annotation.Keep;

import java.io.IOException;
import java.io.StringReader;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;
import com.google.gson.JsonIOException;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;

public class NativeSMB {

	@Keep
	public long dsmFromNative;
	
	static {
		// A missing library is ignored here. Native calls then fail only when they are invoked.
		try {
			System.loadLibrary("open_dsm");
		} catch (UnsatisfiedLinkError e) {
			// Ignore lib not found
		}
	}

	@Keep	
	public void onEventFromNative(int what, String json) {
		// The payload must be exactly one JSON document. Parse and number errors are rethrown as
		// JsonSyntaxException, read errors as JsonIOException.
		StringReader reader = new StringReader(json);
		try {
			JsonReader jsonReader = new JsonReader(reader);
			JsonElement element = JsonParser.parseReader(jsonReader);
			if (!(element instanceof JsonNull) && jsonReader.peek() != JsonToken.END_DOCUMENT) {
				throw new JsonSyntaxException("Did not consume the entire document.");
			}
		} catch (MalformedJsonException e) {
			throw new JsonSyntaxException(e);
		} catch (IOException e) {
			throw new JsonIOException(e);
		} catch (NumberFormatException e) {
			throw new JsonSyntaxException(e);
		}

		// Falls back to the first mode when no mode matches the event
		int mode = 1;

		for (int w : GridTypeMapper.modesFor(2)) {
            if (GridTypeMapper.toMode(w) == what) {
                mode = w;
                break;
            }
        }

		switch (GridTypeMapper.toMode(mode)) {
		case 0:
			throw null;
		case 1:
			throw null;
		default:
			break;
		}
	}

	@Override
	public final void finalize() {
		// Only logs; it releases nothing.
		Log.d("NativeSMB", "finalize() called");
	}

}
