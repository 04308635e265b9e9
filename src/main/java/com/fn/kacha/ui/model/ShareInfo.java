package com.fn.kacha.ui.model;

import com.fn.kacha.entities.SharaInfoBean;

/**
 * What to share (title, text, picture, link), built by a screen from a reply's share info and handed
 * to the share panel.
 */
public class ShareInfo extends SharaInfoBean {
}
