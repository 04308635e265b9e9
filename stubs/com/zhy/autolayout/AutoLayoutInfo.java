// Stand-in for the autolayout library (com.zhy.autolayout, not served): the sizes of a child to
// scale. The pass-through stand-in scales nothing, so it holds no sizes.
package com.zhy.autolayout;

public class AutoLayoutInfo {
}
