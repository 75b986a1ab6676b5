/*
 * Checks, under Robolectric, that XMLParser.downloadXML fetches a file from the local content
 * server and stores it, byte for byte, beneath the download cache directory.
 */
package net.pelrelin.retrospective.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class XMLParserTest {
    @Test
    public void downloadXMLStoresTheFileInFoldersItMakes() throws Exception {
        // Serves stubs/appfiles on port 80 so that the download below has something to fetch.
        StubServers.start();
        new XMLParser().downloadXML(new URL("http://files.example/retrospective/appfiles/tours.plist"));
        // The expected path is the cache directory, then /XML, then the URL's path
        // /retrospective/appfiles/tours.plist.
        File stored = new File(Environment.getDownloadCacheDirectory() + "/XML/retrospective/appfiles/tours.plist");
        assertTrue(stored.isFile());
        assertEquals(new String(Files.readAllBytes(Paths.get("stubs/appfiles/tours.plist"))),
                new String(Files.readAllBytes(stored.toPath())));
    }
}
