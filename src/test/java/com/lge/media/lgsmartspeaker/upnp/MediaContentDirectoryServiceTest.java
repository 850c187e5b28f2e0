/*
 * Checks how MediaContentDirectoryService.browse answers from entries put into the static
 * BrowseNodeCache. Each test runs against one fixture folder, then turns each result into a short
 * "ids#count/total" string, so one assertEquals covers the order, the paging and both counts.
 */
package com.lge.media.lgsmartspeaker.upnp;

import org.jupnp.support.contentdirectory.ContentDirectoryErrorCode;
import org.jupnp.support.contentdirectory.ContentDirectoryException;
import org.jupnp.support.contentdirectory.DIDLParser;
import org.jupnp.support.model.BrowseFlag;
import org.jupnp.support.model.BrowseResult;
import org.jupnp.support.model.DIDLContent;
import org.jupnp.support.model.DIDLObject;
import org.jupnp.support.model.container.Container;
import org.jupnp.support.model.item.MusicTrack;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** The browse rules of the phone's ContentDirectory (G2) over BrowseNodeCache. */
public class MediaContentDirectoryServiceTest {
    private final MediaContentDirectoryService directory = new MediaContentDirectoryService();

    /** Folder "jazz" holding folders "bop", "modal" and tracks t0, t1, t2; its stored child count is 5. */
    @Before
    public void folder() {
        // The stored child count of 5 matches the two folders plus three tracks added below, so
        // the totals asserted later can come from either source.
        Container jazz = new Container("jazz", "0", "Jazz", "", new DIDLObject.Class("object.container"), 5);
        jazz.addContainer(new Container("bop", "jazz", "Bop", "", new DIDLObject.Class("object.container"), 0));
        jazz.addContainer(new Container("modal", "jazz", "Modal", "", new DIDLObject.Class("object.container"), 0));
        for (int i = 0; i < 3; i++) {
            jazz.addItem(new MusicTrack("t" + i, "jazz", "Track " + i, "", "", "", null));
        }
        BrowseNodeCache.putNode("jazz", new BrowseNode("jazz", jazz));
        // Only t1 gets its own cache entry, with a file path; t0 and t2 exist only as children of
        // jazz.
        BrowseNodeCache.putNode("t1", new BrowseNode("t1", jazz.getItems().get(1), "/music/t1.mp3"));
    }

    @After
    public void reset() {
        // The cache is static and outlives each test, so both steps are needed to stop one test's
        // nodes leaking into the next.
        BrowseNodeCache.clear();
        BrowseNodeCache.resetRoot();
    }

    /** The ids in a result, containers first, then "#count/total". */
    private static String ids(BrowseResult result) throws Exception {
        List<String> ids = new ArrayList<>();
        // An empty DIDL string, as for an unknown id, is not parsed and yields only "#0/0".
        if (!result.getResult().isEmpty()) {
            DIDLContent didl = new DIDLParser().parse(result.getResult());
            didl.getContainers().forEach(c -> ids.add(c.getId()));
            didl.getItems().forEach(i -> ids.add(i.getId()));
        }
        return String.join(",", ids) + "#" + result.getCountLong() + "/" + result.getTotalMatchesLong();
    }

    private String browse(String id, BrowseFlag flag, long first, long max) throws Exception {
        return ids(directory.browse(id, flag, "*", first, max, null));
    }

    @Test
    public void childrenComeContainersFirstCappedByMaxWithFirstIndexingItemsOnly() throws Exception {
        // With first 1 and max 0, bop and modal stay and only t0 is skipped, giving a count of 4
        // against a total of 5.
        assertEquals("bop,modal,t0,t1,t2#5/5", browse("jazz", BrowseFlag.DIRECT_CHILDREN, 0, 0));
        assertEquals("bop,modal,t0#3/5", browse("jazz", BrowseFlag.DIRECT_CHILDREN, 0, 3));
        assertEquals("bop#1/5", browse("jazz", BrowseFlag.DIRECT_CHILDREN, 0, 1));
        assertEquals("bop,modal,t1,t2#4/5", browse("jazz", BrowseFlag.DIRECT_CHILDREN, 1, 0));
    }

    @Test
    public void metadataItemsUnknownIdsAndFailures() throws Exception {
        // A track's own id also gives a single entry, even when its direct children are asked for.
        assertEquals("jazz#1/1", browse("jazz", BrowseFlag.METADATA, 0, 0));
        assertEquals("t1#1/1", browse("t1", BrowseFlag.DIRECT_CHILDREN, 0, 0));
        assertEquals("#0/0", browse("nothing", BrowseFlag.DIRECT_CHILDREN, 0, 0));
        try {
            // A negative first index fails with CANNOT_PROCESS rather than returning an empty
            // result.
            browse("jazz", BrowseFlag.DIRECT_CHILDREN, -1, 0);
            fail();
        } catch (ContentDirectoryException e) {
            assertEquals(ContentDirectoryErrorCode.CANNOT_PROCESS.getCode(), e.getErrorCode());
        }
    }
}
