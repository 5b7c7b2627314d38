package com.zz.sdk2.order;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One entry of the pay list standing for the child channels of one parent channel; the user picks
 * one of them.
 */
public class PayGroupItem extends OrderInfo {
  private final List<OrderInfo> children = new ArrayList<OrderInfo>();
  /**
   * -1 while nothing is chosen.
   */
  private int choiceIndex = -1;

  PayGroupItem(BluePayChannel parent) {
    payType = parent;
    name = parent.getLabel();
  }

  /**
   * Usable items keep their order; children of one parent are gathered into a group at the place
   * of the first of them.
   */
  public static List<OrderInfo> fromList(List payList, Context context) {
    List<OrderInfo> items = new ArrayList<OrderInfo>();
    Map<BluePayChannel, PayGroupItem> groups = new LinkedHashMap<BluePayChannel, PayGroupItem>();
    if (payList == null) {
      return items;
    }
    for (Object o : payList) {
      // Every element must be an OrderInfo; anything else makes the cast throw.
      OrderInfo item = (OrderInfo) o;
      if (!item.isPayTypeUsable()) {
        continue;
      }
      BluePayChannel parent = item.getChannel().getParent();
      if (parent == null) {
        items.add(item);
        continue;
      }
      PayGroupItem group = groups.get(parent);
      if (group == null) {
        group = new PayGroupItem(parent);
        groups.put(parent, group);
        // The group takes the place of its first child; e.g. [A, M1, B, M2] with M1 and M2 under M
        // gives [A, M(M1, M2), B].
        items.add(group);
      }
      // Children keep their order from the list, so choice indexes follow it.
      group.children.add(item);
    }
    return items;
  }

  public CharSequence[] getChoices() {
    CharSequence[] names = new CharSequence[children.size()];
    for (int i = 0; i < names.length; i++) {
      names[i] = children.get(i).getName();
    }
    return names;
  }

  public int getChoiceIndex() {
    return choiceIndex;
  }

  public void setChoiceIndex(int index) {
    choiceIndex = index;
  }

  /** The chosen child, or null while nothing is chosen. */
  @Override
  public OrderInfo getSelected() {
    // An index out of range, e.g. 3 with two children, also gives null.
    return choiceIndex >= 0 && choiceIndex < children.size() ? children.get(choiceIndex) : null;
  }
}
