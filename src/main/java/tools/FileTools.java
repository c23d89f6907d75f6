/*
 * Reads an EPUB's structure through EpubBook. loadEpub fetches META-INF/container.xml, follows its
 * first rootfile to the package file, and fills the book's title and chapter list from the
 * package's manifest and spine. All XML goes through parse, which builds a namespace-aware DOM
 * with external entities and external DTD loading switched off wherever the parser supports those
 * features.
 */
package tools;

import app.comic.model.FileHeader;

import book.EpubBook;
import book.EpubChapter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * File helpers of the EPUB reader.
 */
public final class FileTools {
    private FileTools() {
    }

    /**
     * Opens an EPUB: META-INF/container.xml names the package (OPF) file, whose manifest maps ids
     * to files and whose spine gives the reading order. Chapter paths are resolved against the OPF
     * file's folder, so they are archive paths.
     */
    public static EpubBook loadEpub(FileHeader header) throws Exception {
        File file = header.toFile();
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        EpubBook book = new EpubBook(file);
        // A null from read is treated as a missing container and rejected just below.
        byte[] container = book.read("META-INF/container.xml");
        if (container == null) {
            throw new IOException("Not an EPUB: META-INF/container.xml missing in " + file.getName());
        }
        // The namespace "*" matches rootfile in any namespace; only the first one is followed.
        Element rootfile = (Element) parse(container).getElementsByTagNameNS("*", "rootfile").item(0);
        if (rootfile == null) {
            throw new IOException("No rootfile in META-INF/container.xml");
        }
        String opfPath = rootfile.getAttribute("full-path");
        byte[] opfBytes = book.read(opfPath);
        if (opfBytes == null) {
            throw new IOException("Package file missing: " + opfPath);
        }
        // The folder prefix of the package file, slash included: OEBPS/content.opf gives OEBPS/,
        // while a bare content.opf gives an empty prefix.
        String base = opfPath.contains("/") ? opfPath.substring(0, opfPath.lastIndexOf('/') + 1) : "";
        Document opf = parse(opfBytes);
        NodeList titles = opf.getElementsByTagNameNS("*", "title");
        // Without a title element, the book is named after the file.
        book.title = titles.getLength() > 0 ? titles.item(0).getTextContent().trim() : file.getName();
        HashMap<String, String> manifest = new HashMap<String, String>();
        NodeList items = opf.getElementsByTagNameNS("*", "item");
        for (int i = 0; i < items.getLength(); i++) {
            Element item = (Element) items.item(i);
            // A later item with the same id replaces the earlier href.
            manifest.put(item.getAttribute("id"), item.getAttribute("href"));
        }
        NodeList spine = opf.getElementsByTagNameNS("*", "itemref");
        for (int i = 0; i < spine.getLength(); i++) {
            String idref = ((Element) spine.item(i)).getAttribute("idref");
            String href = manifest.get(idref);
            // itemrefs whose idref is not in the manifest are skipped; the book fails only if none
            // remain.
            if (href != null) {
                book.chapters.add(new EpubChapter(idref, base + href));
            }
        }
        if (book.chapters.isEmpty()) {
            throw new IOException("The EPUB spine lists no chapter");
        }
        return book;
    }

    private static Document parse(byte[] xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Needed for getElementsByTagNameNS to match by local name.
        factory.setNamespaceAware(true);
        trySetFeature(factory, XMLConstants.FEATURE_SECURE_PROCESSING, true);
        trySetFeature(factory, "http://xml.org/sax/features/external-general-entities", false);
        trySetFeature(factory, "http://xml.org/sax/features/external-parameter-entities", false);
        trySetFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        return builder.parse(new ByteArrayInputStream(xml));
    }

    /**
     * Lets parse ask for features that a given parser may lack, without stopping at the first one
     * it rejects.
     */
    private static void trySetFeature(DocumentBuilderFactory factory, String name, boolean value) {
        try {
            factory.setFeature(name, value);
        } catch (ParserConfigurationException e) {
            // Feature not known to this parser; it keeps its own default.
        }
    }
}
