/*
 * Represents one node of a browse tree that wraps either a jUPnP Container or an Item, with isItem
 * recording which one the constructor received. Nodes are linked in one of two ways: by object
 * reference, through a parent and a children list, or by string ids that are resolved through
 * BrowseNodeCache.
 */
package com.lge.media.lgsmartspeaker.upnp;

import java.util.ArrayList;

import org.jupnp.support.model.container.Container;
import org.jupnp.support.model.item.Item;

public class BrowseNode {
  /**
   * Stays null until the first addChild call, so getChildren returns null for a node that never
   * received a child.
   */
  private ArrayList<BrowseNode> children;
  private BrowseNode parent;
  private Container container;
  private Item item;
  private boolean isItem;

  private String objectId;
  private String parentId;

  public BrowseNode(BrowseNode parent, Container container) {
    this.parent = parent;
    this.container = container;
    isItem = false;
  }

  public BrowseNode(BrowseNode parent, Item item) {
    this.parent = parent;
    this.item = item;
    isItem = true;
  }

  public BrowseNode(String objectId, Container container) {
    this.objectId = objectId;
    this.container = container;
    parentId = null;
    isItem = false;
  }

  public BrowseNode(String objectId, Item item, String parentId) {
    this.objectId = objectId;
    this.item = item;
    this.parentId = parentId;
    isItem = true;
  }

  public Container getContainer() {
    return container;
  }

  public void addChild(BrowseNode child) {
    if (children == null) {
      children = new ArrayList<BrowseNode>();
    }
    children.add(child);
  }

  public Item getItem() {
    return this.item;
  }

  /**
   * Returns the stored id only for item nodes; container nodes always give null here, whatever was
   * passed in.
   */
  public String getParentId() {
    if (isItem && parentId != null) {
      return parentId;
    } else {
      return null;
    }
  }

  public boolean isItem() {
    return isItem;
  }

  public BrowseNode getParent() {
    return parent;
  }

  public ArrayList<BrowseNode> getChildren() {
    return children;
  }
}
