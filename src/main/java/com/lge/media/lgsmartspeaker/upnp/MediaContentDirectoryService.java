/*
 * Answers ContentDirectory Browse requests from the nodes held in BrowseNodeCache. It turns either
 * a single node or its container's direct children into DIDL-Lite XML, and passes search straight
 * to the jUPnP base class.
 */
package com.lge.media.lgsmartspeaker.upnp;

import java.util.List;

import org.jupnp.support.contentdirectory.AbstractContentDirectoryService;
import org.jupnp.support.contentdirectory.ContentDirectoryErrorCode;
import org.jupnp.support.contentdirectory.ContentDirectoryException;
import org.jupnp.support.contentdirectory.DIDLParser;
import org.jupnp.support.model.BrowseFlag;
import org.jupnp.support.model.BrowseResult;
import org.jupnp.support.model.DIDLContent;
import org.jupnp.support.model.SortCriterion;
import org.jupnp.support.model.container.Container;
import org.jupnp.support.model.item.Item;

public class MediaContentDirectoryService extends AbstractContentDirectoryService {
  @Override
  public BrowseResult browse(String objectId, BrowseFlag browseFlag, String filter,
                             long firstResult, long maxResults,
                             SortCriterion[] orderby) throws ContentDirectoryException {
    try {
      DIDLContent didlContent = new DIDLContent();
      BrowseNode node = BrowseNodeCache.getNode(objectId);
      // An unknown id yields an empty result with zero counts rather than an error.
      if (node == null) {
        return new BrowseResult("", 0, 0);
      }

      // An item node returns its single item whatever browseFlag asks for.
      if (node.isItem()) {
        didlContent.addItem(node.getItem());
        return new BrowseResult(new DIDLParser().generate(didlContent), 1, 1);
      } else {
        if (browseFlag == BrowseFlag.METADATA) {
          didlContent.addContainer(node.getContainer());
          return new BrowseResult(new DIDLParser().generate(didlContent), 1, 1);
        } else {
          // Lists direct children with containers first, then items. A maxResults of 0 means no
          // limit; with a cap of 2 and three child containers, the loop stops after adding two.
          for (Container container : node.getContainer().getContainers()) {
            if ((0 < maxResults) && (maxResults <= didlContent.getContainers().size()))
              break;
            didlContent.addContainer(container);
          }
          List<Item> items = node.getContainer().getItems();
          // firstResult offsets only the item list, and the cap also counts containers already
          // added. With maxResults 5, two containers, firstResult 1 and four items, items 1 to 3
          // are added.
          for (int itemIndex = (int) firstResult;
               itemIndex < items.size();
               itemIndex++) {
            if ((0 < maxResults) && (maxResults <= didlContent.getContainers().size()
                + didlContent.getItems().size()))
              break;
            Item item = items.get(itemIndex);
            // Null entries in the item list are skipped and don't count toward the cap.
            if (item != null) {
              didlContent.addItem(item);
            }
          }

          // The second count is the number of entries returned; the total comes from the
          // container's own childCount, not from its lists.
          return new BrowseResult(new DIDLParser().generate(didlContent),
                  didlContent.getContainers().size() + didlContent.getItems().size(),
                  node.getContainer().getChildCount());
        }
      }

    } catch (Exception e) {
      // Any exception raised while building the result is reported to the client as
      // CANNOT_PROCESS, carrying the exception's text.
      throw new ContentDirectoryException(ContentDirectoryErrorCode.CANNOT_PROCESS, e.toString());
    }
  }

  @Override
  public BrowseResult search(String containerId,
                             String searchCriteria, String filter,
                             long firstResult, long maxResults,
                             SortCriterion[] orderBy) throws ContentDirectoryException {
    return super.search(containerId, searchCriteria, filter, firstResult, maxResults, orderBy);
  }
}
