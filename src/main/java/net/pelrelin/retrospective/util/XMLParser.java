/*
 * Parses a plist-style XML document off the UI thread, flattening each dict element into a map
 * from key text to the text of the element after it. doInBackground feeds the URL's stream to a
 * SAX parser driven by the inner handler, which fills the same list the outer class exposes.
 * onPostExecute then tells every registered listener, on the UI thread, whether the parse
 * succeeded. Callers read values by explicit index or through a cursor moved by startRead, next
 * and hasNext. downloadXML separately saves a URL's bytes to a file and plays no part in the
 * parse.
 */
package net.pelrelin.retrospective.util;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * AsyncTask makes it necessary to use Listeners to determine when an XML-file completed parsing.
 * Notes:
 * The methods startRead(), next() and hasNext() allow iterating over the parsed entries;
 * the iteration ends if the index is equal to the list size.
 */
public class XMLParser extends AsyncTask<String, Void, Void> {

    /**
     * Of these tag names, the handler compares only DICT and KEY against qName.
     */
    public final static String PLIST = "plist";
    public final static String DICT = "dict";
    public final static String KEY = "key";
    public final static String INTEGER = "integer";
    public final static String STRING = "string";
    public final static String ARRAY = "array";

    private File xmlFile;

    private SAXParser parser;
    private XMLHandler handler;
    /**
     * Written by doInBackground on the worker thread and read by onPostExecute, which AsyncTask
     * runs afterwards on the UI thread.
     */
    private boolean success = false;

    /**
     * The handler holds this same list instance, so entries appear here as they are parsed: one
     * map per dict, in document order.
     */
    private List<HashMap<String, String>> elements;
    private List<ParseListener> listeners;

    //for iteration and information retrieval
    private int listIndex;
    private int mapIndex;

    public interface ParseListener {
        void onParseSuccessfulListener();
        void onParseUnsuccessfulListener();
    }

    public XMLParser() {
        elements = new ArrayList<>();
        listeners = new ArrayList<>();
        handler = new XMLHandler(elements);
    }

    /**
     * Stores the XML file on the phone for later use.
     */
    public void downloadXML(URL url) {
        try {
            URLConnection urlConnection = url.openConnection();
            File folder = new File(Environment.getDownloadCacheDirectory() + "/XML/");
            // url.getFile() keeps the URL's path, so a path of /data/list.xml is saved as
            // XML/data/list.xml under the cache directory, and mkdirs creates the folders in
            // between.
            xmlFile = new File(folder, url.getFile());
            xmlFile.getParentFile().mkdirs();
            // Both streams are closed also when the download fails partway.
            try (FileOutputStream fos = new FileOutputStream(xmlFile);
                 InputStream is = urlConnection.getInputStream()) {

                int totalSize = urlConnection.getContentLength();
                int currentSize = 0;
                byte[] bytes = new byte[1024];
                int bufferLength;

                // read returns -1 at end of stream, which ends the loop.
                while ((bufferLength = is.read(bytes)) > 0) {

                    fos.write(bytes, 0, bufferLength);
                    currentSize += bufferLength;
                    int progress = currentSize * 100 / totalSize;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Void doInBackground(String... url) {
        try {
            parser = SAXParserFactory.newInstance().newSAXParser();
            // The parse reads straight from the network and never from the downloaded file.
            parser.parse(new URL(url[0]).openStream(), handler);
            // Only reached when the whole document parsed; after an exception, any entries added
            // before it stay in elements.
            success = true;
        } catch(Exception e){
            e.printStackTrace();
            success = false;
        }
        return null;
    }

    @Override
    public void onPostExecute(Void v) {
        if(success) {
            for(ParseListener l : listeners) {
                l.onParseSuccessfulListener();
            }
        } else {
            for(ParseListener l : listeners) {
                l.onParseUnsuccessfulListener();
            }
        }
    }

    /**
     * A listener must be added before onPostExecute runs, or it is never called.
     */
    public void setParseListener(ParseListener l) {
        listeners.add(l);
    }

    /**
     * The list itself is returned, so later parsing or caller edits show through both ways.
     */
    public List<HashMap<String, String>> getContent() {
        return elements;
    }

    /* Iterator interfaces */
    public void startRead() {
        listIndex = 0;
        mapIndex = 0;
    }

    public void next() {
        listIndex++;
    }

    public boolean hasNext() {
        // Typical use: startRead, then while hasNext, read the current entry and call next.
        return listIndex < elements.size();
    }

    /* Value retrieval methods */

    public int getInt(String key) throws SAXException {
        // Integer.parseInt throws NumberFormatException when the key is missing (a null value) or
        // the text is not a number.
        return Integer.parseInt(elements.get(listIndex).get(key));
    }

    public String getString(String key) throws SAXException {
        // Returns null when the current dict has no such key.
        return elements.get(listIndex).get(key);
    }

    /* Provides possible access to all list items + randomly if the index is known */

    public int getInt(int index, String key) throws SAXException {
        // An index outside 0 to size minus one throws IndexOutOfBoundsException.
        return Integer.parseInt(elements.get(index).get(key));
    }

    public String getString(int index, String key) throws SAXException {
        return elements.get(index).get(key);
    }

    /**
     * Handler for SAX parser. It creates a new list entry everytime <dict></dict> is
     * recognized.
     *
     * Staggered arrays are not yet supported.
     */
    class XMLHandler extends DefaultHandler {

        private List<HashMap<String, String>> elements;

        private String tempKey = "";
        private String currentText = "";
        /**
         * Stays -1 until the first dict opens, and it points at the most recently opened dict.
         */
        private int index = -1;

        public XMLHandler(List<HashMap<String, String>> list) {
            elements = list;
        }

        // External entities and DTDs are never loaded.
        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
            // Resolving every external entity to empty text means referenced DTDs and entities are
            // not fetched.
            return new InputSource(new StringReader(""));
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {
            if (qName.equals(DICT)) {
                elements.add(new HashMap<String, String>());
                index++;
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {

            // Only newlines and tabs are removed, so "\n\tName\n" becomes "Name", while
            // indentation made of spaces survives and counts as text.
            currentText = currentText.replaceAll("\n", "");
            tempKey = tempKey.replaceAll("\n", "");
            currentText = currentText.replaceAll("\t", "");
            tempKey = tempKey.replaceAll("\t", "");

            // The key's text is kept until a later element with non-empty text stores a value
            // under it, so <key>id</key><integer>7</integer> puts "id" to "7".
            if(qName.equals(KEY)) {
                tempKey = currentText;
            } else if(!qName.equals(KEY) && !currentText.equals("")) {
                // Values always go to the last opened dict, even after a nested dict has closed. A
                // value before any dict makes index -1, so get throws and the parse is reported as
                // unsuccessful.
                elements.get(index).put(tempKey, currentText);
            }
            // Cleared so that text never carries over into the next element.
            currentText = "";
        }

        @Override
        public void characters(char[] buffer, int start, int length) throws SAXException {
            // SAX may split one text node across several calls, so the chunks are appended.
            currentText += new String(buffer, start, length);
        }
    }
}
