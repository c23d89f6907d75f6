package br.com.telbetix.leitor_manga.filesystem.smb;

import loaders.ColorStateListLoader;

import mapping.GridTypeMapper;

import android.util.Log;

import androidx.annotation.Keep;

import java.io.IOException;
import java.io.StringReader;

import jsontree.JsonElement;
import jsontree.JsonException;
import jsontree.JsonNull;

import jsonstream.JsonParseException;
import jsonstream.JsonReader;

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
		// The payload must be exactly one JSON document. Parse and number errors are all rethrown
		// as JsonException.
		StringReader reader = new StringReader(json);
		try {
			JsonReader jsonReader = new JsonReader(reader);
			JsonElement element = ColorStateListLoader.parseElement(jsonReader);
			// 10 marks the end of the document
			if (!(element instanceof JsonNull) && jsonReader.peek() != 10) {
				throw new JsonException("Did not consume the entire document.");
			}
		} catch (JsonParseException e) {
			throw new JsonException(e);
		} catch (IOException e) {
			throw new JsonException(e);
		} catch (NumberFormatException e) {
			throw new JsonException(e);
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
