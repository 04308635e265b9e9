/*
 * Empty serializable event with no fields; its type alone is the signal.
 */
package com.fn.kacha.ui.event;

import java.io.Serializable;

public class LomoPreviewUploadEvent implements Serializable {
}
