// Stand-in for the Umeng social SDK (not served): share content for QZone.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
