/*
 * Describes a road by name and description. Its list of steps is set only through the constructor,
 * and a separate item list can be replaced through setItems. The TYPE_ constants are plain
 * strings.
 */
package com.obvedor.navigator.navigation.data;

import java.util.ArrayList;
import java.util.List;

public final class RoadInfo
{
  public static String TYPE_STREET = "STREET";
  public static String TYPE_HIGHWAY = "HIGHWAY";
  public static String TYPE_MAIN_ROADS = "MAIN ROADS";
  public static String TYPE_OTHER = "OTHER";
  public static String TYPE_SECONDARY = "SECONDARY";
  private String description;
  private String name;
  /**
   * Steps have no getter here. The three-argument constructor replaces this list with the caller's
   * own list, as setItems does for items.
   */
  private List steps = new ArrayList();
  private List items = new ArrayList();

  public RoadInfo()
  {
  }

  public RoadInfo(String name, String description, List steps)
  {
    this.name = name;
    this.description = description;
    this.steps = steps;
  }

  public String getName()
  {
    return this.name;
  }

  public void setItems(List items)
  {
    this.items = items;
  }

  public String getDescription()
  {
    return this.description;
  }

  public List getItems()
  {
    return this.items;
  }
}
