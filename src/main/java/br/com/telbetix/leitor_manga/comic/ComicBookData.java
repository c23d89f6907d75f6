/*
 * Holds one comic file's library record: identity, file location, reading progress, cover and
 * credit metadata. fromXml and writeXml turn it into and out of a ComicBookData XML element with
 * one attribute per field. The cover path is stored relative to Utils.getCacheBasePath() and made
 * full again on read. Records are ordered by file path, compared for equality by id alone, and
 * passed through a Parcel as only id and COMPILED_NAME. copyUserFields carries progress and user
 * choices from one record onto another.
 */
package br.com.telbetix.leitor_manga.comic;

import comicinfo.ComicInfo;

import parcel.ComicBookDataCreator;

import app.download2.ReaderUtils;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import br.com.telbetix.leitor_manga.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class ComicBookData implements Comparable, Parcelable {

	@Keep public String COMPILED_NAME;
	@Keep public String CHAPTER;
	@Keep public String VOLUME;
	@Keep public String FILENAME;

	public int id;
	public int secondaryId;
	public String author;
	public int authorId;

	public String cover;
	public int coverPage;
	public boolean favorite;

	public String filepath;
	public String uri;
	public int fileSource;
	public String type;
	public int serieId;
	public int readingDirection;
	public int numPages;
	public int maxPage;
	public int savedPage;
	public long lastRead;
	public long fileSize;
	public int year;
	public long lastModified;
	public boolean isHD;
	public long addDate;
	public String tags;
	public String xml;
	/**
	 * Neither written by writeXml nor read by fromXml, so a record built by fromXml keeps the
	 * empty ComicInfo from the no-argument constructor.
	 */
	public ComicInfo info;

	/**
	 * Returns null when the element is null, has another tag name, or any attribute fails to
	 * parse, so one bad attribute discards the whole record rather than yielding a partial one.
	 */
	public static ComicBookData fromXml(org.w3c.dom.Element node) {
		ComicBookData cbd = null;
		if (node == null || !node.getTagName().equals("ComicBookData")) {
			return null;
		}

		try {
			cbd = new ComicBookData();

			cbd.id = Utils.parseIntOrZero(node.getAttribute("id"));
			cbd.secondaryId = Utils.parseIntOrZero(node.getAttribute("secondaryId"));
			cbd.COMPILED_NAME = Utils.nullIfEmpty(node.getAttribute("compiledName"));
			cbd.author = Utils.nullIfEmpty(node.getAttribute("author"));
			cbd.authorId = Utils.parseIntOrZero(node.getAttribute("authorId"));
			cbd.cover = Utils.nullIfEmpty(node.getAttribute("cover"));
			if (cbd.cover != null) cbd.cover = Utils.getCacheBasePath() + cbd.cover;
			cbd.coverPage = Utils.parseIntOrZero(node.getAttribute("coverPage"));
			cbd.favorite = Boolean.parseBoolean(node.getAttribute("favorite"));
			cbd.filepath = Utils.nullIfEmpty(node.getAttribute("filepath"));
			cbd.FILENAME = Utils.nullIfEmpty(node.getAttribute("filename"));
			cbd.uri = Utils.nullIfEmpty(node.getAttribute("uri"));
			cbd.fileSource = Utils.parseIntOrZero(node.getAttribute("fileSource"));
			cbd.numPages = Utils.parseIntOrZero(node.getAttribute("numPages"));
			cbd.maxPage = Utils.parseIntOrZero(node.getAttribute("maxPage"));
			cbd.savedPage = Utils.parseIntOrZero(node.getAttribute("savedPage"));
			cbd.serieId = Utils.parseIntOrZero(node.getAttribute("serieId"));
			cbd.readingDirection = Utils.parseIntOrZero(node.getAttribute("readingDirection"));
			cbd.type = Utils.nullIfEmpty(node.getAttribute("type"));

			String addDateStr = node.getAttribute("addDate");
			// DOM getAttribute gives an empty string for an absent attribute, which becomes 0L
			// here; a non-numeric value such as "12a" makes Long.parseLong throw, and the catch
			// turns that into a null result.
			cbd.addDate = (addDateStr!=null && !addDateStr.isEmpty()) ? Long.parseLong(addDateStr) : 0L;
			String lastReadStr = node.getAttribute("lastRead");
			cbd.lastRead = (lastReadStr!=null && !lastReadStr.isEmpty()) ? Long.parseLong(lastReadStr) : 0L;
			String fileSizeStr = node.getAttribute("fileSize");
			cbd.fileSize = (fileSizeStr!=null && !fileSizeStr.isEmpty()) ? Long.parseLong(fileSizeStr) : 0L;

			cbd.year = Utils.parseIntOrZero(node.getAttribute("year"));
			cbd.CHAPTER = Utils.nullIfEmpty(node.getAttribute("chapter"));
			cbd.VOLUME = Utils.nullIfEmpty(node.getAttribute("volume"));
			cbd.isHD = Boolean.parseBoolean(node.getAttribute("isHD"));
			cbd.tags = Utils.nullIfEmpty(node.getAttribute("tags"));
			cbd.xml = Utils.nullIfEmpty(node.getAttribute("xml"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return cbd;
	}

	// Splits a comma separated list into the set, skipping repeated commas
	public static void addCsvItems(String list, HashSet<String> hashSet) {
		// Walks the characters keeping pos at the start of the current item; a comma right after
		// another comma only moves pos past itself. Trace "a,,b": the first comma adds "a" and
		// sets pos to 2, the second sets pos to 3, and the final add takes "b". Items are not
		// trimmed, so "a, b" yields "a" and " b", and a leading or trailing comma adds an empty
		// string.
		char lastChar = (char) 0;
		int pos = 0;
		if (list != null && !list.isEmpty()) {
			for (int i = 0; i < list.toCharArray().length; i += 1) {
				char ch = list.toCharArray()[i];
				if (ch != ',' || lastChar != ',') {
					if (ch == ',') {
						hashSet.add(list.substring(pos, i));
						pos = i + 1;
					}
					lastChar = ch;
				} else {
					pos = i + 1;
				}
			}
			hashSet.add(list.substring(pos));
		}
	}

	/**
	 * Uses the same attribute names fromXml reads, so a written record can be loaded back; any
	 * serializer failure is rethrown unchecked as a RuntimeException.
	 */
	public void writeXml(XmlSerializer serializer) {
		try {
			serializer.startTag("", "ComicBookData");

			ReaderUtils.writeIntAttribute(serializer, "id", id);
			ReaderUtils.writeIntAttribute(serializer, "secondaryId", secondaryId);
			ReaderUtils.writeStringAttribute(serializer, "compiledName", COMPILED_NAME);
			ReaderUtils.writeStringAttribute(serializer, "author", author);
			ReaderUtils.writeIntAttribute(serializer, "authorId", authorId);
			// cover is skipped when null and otherwise stored with the cache base path removed;
			// fromXml prepends that base again.
			if (cover != null) ReaderUtils.writeStringAttribute(serializer, "cover", cover.replace(Utils.getCacheBasePath(), ""));
			ReaderUtils.writeIntAttribute(serializer, "coverPage", coverPage);
			ReaderUtils.writeBooleanAttribute(serializer, "favorite", favorite);
			ReaderUtils.writeStringAttribute(serializer, "filepath", filepath);
			ReaderUtils.writeStringAttribute(serializer, "filename", FILENAME);
			ReaderUtils.writeStringAttribute(serializer, "uri", uri);
			ReaderUtils.writeIntAttribute(serializer, "fileSource", fileSource);
			ReaderUtils.writeIntAttribute(serializer, "numPages", numPages);
			ReaderUtils.writeIntAttribute(serializer, "maxPage", maxPage);
			ReaderUtils.writeIntAttribute(serializer, "savedPage", savedPage);
			ReaderUtils.writeIntAttribute(serializer, "serieId", serieId);
			ReaderUtils.writeIntAttribute(serializer, "readingDirection", readingDirection);
			ReaderUtils.writeStringAttribute(serializer, "type", type);
			ReaderUtils.writeLongAttribute(serializer, "addDate", addDate);
			ReaderUtils.writeLongAttribute(serializer, "lastRead", lastRead);
			ReaderUtils.writeLongAttribute(serializer, "fileSize", fileSize);
			ReaderUtils.writeIntAttribute(serializer, "year", year);
			ReaderUtils.writeStringAttribute(serializer, "chapter", CHAPTER);
			ReaderUtils.writeStringAttribute(serializer, "volume", VOLUME);
			ReaderUtils.writeBooleanAttribute(serializer, "isHD", isHD);
			ReaderUtils.writeStringAttribute(serializer, "tags", tags);
			ReaderUtils.writeStringAttribute(serializer, "xml", xml);

			serializer.endTag("", "ComicBookData");
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Joins filepath as the parent directory with FILENAME; with a null filepath the File is just
	 * FILENAME as a relative path.
	 */
	public File getFile() {
		return new File(filepath, FILENAME);
	}

	@Override
	public int compareTo(@NonNull Object o) {
		// Orders records by full file path using File.compareTo, which compares the path strings
		// lexicographically; a non-ComicBookData argument throws ClassCastException.
		return this.getFile().compareTo(((ComicBookData) o).getFile());
	}

	/**
	 * Puts author and every name from the seven ComicInfo credit lists into a set, so a name in
	 * several roles appears once, then sorts and joins them. Example: author "Ana", writer
	 * "Ana,Bo" and inker "Cy" give "Ana, Bo, Cy".
	 */
	public String getAuthorsAndTags() {
		HashSet<String> hashSet = new HashSet<>();
		if (author != null) hashSet.add(author);
		if (info != null) {
			addCsvItems(info.getWriter(), hashSet);
			addCsvItems(info.getPenciller(), hashSet);
			addCsvItems(info.getInker(), hashSet);
			addCsvItems(info.getColorist(), hashSet);
			addCsvItems(info.getLetterer(), hashSet);
			addCsvItems(info.getCoverArtist(), hashSet);
			addCsvItems(info.getEditor(), hashSet);
		}
		List<String> itemsList = new ArrayList<>(hashSet);
		Collections.sort(itemsList);
		return TextUtils.join(", ", itemsList);
	}

	/**
	 * Copies reading progress and user choices from source while keeping this record's file and
	 * identity fields. A null cover or a coverPage of -1 in source leaves this record's value in
	 * place, but favorite, maxPage, savedPage, lastRead and tags are copied even when null or
	 * zero.
	 */
	public void copyUserFields(ComicBookData source) {
		if (source == null) return;

		if (source.cover != null) this.cover = source.cover;
		if (source.coverPage != -1) this.coverPage = source.coverPage;

		this.favorite = source.favorite;
		this.maxPage = source.maxPage;
		this.savedPage = source.savedPage;
		this.lastRead = source.lastRead;
		this.tags = source.tags;
	}

	@Override
	public boolean equals(Object obj) {
		// Equality and hashCode both use only id, so two records with the same id match in sets
		// and maps whatever their other fields hold; compareTo instead orders by file path.
		return obj instanceof ComicBookData && this.id == ((ComicBookData) obj).id;
	}

	@Override
	public int hashCode() {
		return id;
	}

	/**
	 * tags starts as an empty string and info as an empty ComicInfo, so info is non-null for
	 * records built this way.
	 */
	public ComicBookData() {
		coverPage = 0;
		favorite = false;
		fileSource = 0;
		readingDirection = 0;
		lastModified = 0;
		isHD = false;
		tags = "";
		info = new ComicInfo();
	}

	// Leaves every field at its default value
	public ComicBookData(int ignored) {}

	@NonNull
    @Override
	public String toString() {
		return "ComicBookData: {\n" +
				"\tID: " + "\"" + id + "\"" + ",\n" +
				"\tCOMPILED_NAME: " + "\"" + COMPILED_NAME + "\"" + ",\n" +
				"\tAUTHOR: " + "\"" + author + "\"" + ",\n" +
				"\tAUTHOR_ID: " + "\"" + authorId + "\"" + ",\n" +
				"\tCOVER: " + "\"" + cover + "\"" + ",\n" +
				"\tCOVER_PAGE: " + "\"" + coverPage + "\"" + ",\n" +
				"\tFAVORITE: " + "\"" + favorite + "\"" + ",\n" +
				"\tFILEPATH: " + "\"" + filepath + "\"" + ",\n" +
				"\tFILENAME: " + "\"" + FILENAME + "\"" + ",\n" +
				"\tNUM_PAGES: " + "\"" + numPages + "\"" + ",\n" +
				"\tMAX_PAGE: " + "\"" + maxPage + "\"" + ",\n" +
				"\tSAVED_PAGE: " + "\"" + savedPage + "\"" + ",\n" +
				"\tSERIE_ID: " + "\"" + serieId + "\"" + ",\n" +
				"\tTYPE: " + "\"" + type + "\"" + ",\n" +
				"\tADD_DATE: " + "\"" + addDate + "\"" + ",\n" +
				"\tLAST_READ: " + "\"" + lastRead + "\"" + ",\n" +
				"\tFILESIZE: " + "\"" + fileSize + "\"" + ",\n" +
				"\tYEAR: " + "\"" + year + "\"" + ",\n" +
				"\tCHAPTER: " + "\"" + CHAPTER + "\"" + ",\n" +
				"\tVOLUME: " + "\"" + VOLUME + "\"" + ",\n" +
				"\tIS_HD: " + "\"" + isHD + "\"" + "\n}";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only these two values cross the Parcel; CREATOR has to read them back in this same
		// order, and every other field is lost.
		dest.writeInt(this.id);
		dest.writeString(this.COMPILED_NAME);
	}

	public static final Creator<ComicBookData> CREATOR = new ComicBookDataCreator(14);
}
