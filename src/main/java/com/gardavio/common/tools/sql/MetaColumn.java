/*
 * Holds a column label and display size; its width is whichever of the label length and the
 * display size is larger.
 */
package com.gardavio.common.tools.sql;

class MetaColumn
{
  private String label;
  private int displaySize;
  private int labelLength;
  private int width;

  public int getWidth()
  {
    return Math.max(this.labelLength, this.displaySize);
  }

  public int getDisplaySize() {
    return this.displaySize;
  }

  public String getLabel() {
    return this.label;
  }
  public int getLabelLength() {
    return this.labelLength;
  }
  public void setDisplaySize(int displaySize) {
    this.displaySize = displaySize;
  }
  public void setLabel(String label) {
    this.label = label;
    // This is the length in bytes of the platform default charset, so multi-byte labels count
    // wider than their char count. label must not be null.
    this.labelLength = (label.getBytes().length);
  }
}
