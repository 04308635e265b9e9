package com.fn.kacha.ui.widget;

/**
 * The picture download of the background branch: the same as {@link PicDownloadMapper}.
 */
final class PicDownloadMapperAlt extends PicDownloadMapper {

    PicDownloadMapperAlt(CustomMessageHandler handler) {
        super(handler);
    }
}
