/*
 * Holds a process-wide map from object id to BrowseNode, seeded at class load with a root
 * container, so the content directory can find nodes by the id a client requests. Every member is
 * static, so all callers share the same map and root.
 */
package com.lge.media.lgsmartspeaker.upnp;

import java.util.HashMap;

import org.jupnp.support.model.WriteStatus;
import org.jupnp.support.model.container.Container;

public class BrowseNodeCache {
  private static HashMap<String, BrowseNode> nodes;
  private static BrowseNode root;

  static {
    nodes = new HashMap<String, BrowseNode>();
    root = createRoot();
  }

  /**
   * Builds the root under the ContentDirectory convention of id "0" with parent "-1". It also
   * registers the root in the map, so the map must already exist; the static block creates it
   * first.
   */
  protected static BrowseNode createRoot() {
    Container rootContainer = new Container();
    rootContainer.setId("0");
    rootContainer.setParentID("-1");
    rootContainer.setTitle("Music Flow Media Server root directory");
    rootContainer.setCreator("Example Vendor");
    rootContainer.setRestricted(true);
    rootContainer.setSearchable(true);
    rootContainer.setWriteStatus(WriteStatus.NOT_WRITABLE);
    rootContainer.setChildCount(0);
    BrowseNode rootNode = new BrowseNode("0", rootContainer);
    nodes.put(rootContainer.getId(), rootNode);
    return rootNode;
  }

  public static BrowseNode getNode(String id) {
    if (nodes.containsKey(id)) {
      return nodes.get(id);
    } else {
      return null;
    }
  }

  public static void putNode(String id, BrowseNode node) {
    nodes.put(id, node);
  }

  public static BrowseNode getRoot() {
    return root;
  }

  public static boolean containsNode(String id) {
    return nodes.containsKey(id);
  }

  /**
   * Puts the same root node back under "0", for example after clear has emptied the map.
   */
  public static void resetRoot() {
    nodes.put("0", root);
  }

  public static void clear() {
    nodes.clear();
  }
}
