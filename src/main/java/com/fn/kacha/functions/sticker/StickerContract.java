package com.fn.kacha.functions.sticker;

import com.fn.kacha.entities.ElementInfo;

import java.io.File;
import java.util.List;

/**
 * The sticker screen: a grid of the server's stickers, each downloaded to the phone on a tap.
 */
public interface StickerContract {

    interface StickerView {
        void setPresenter(StickerPresenter presenter);

        void hideLoading();

        void showToast(String msg);

        void showStickers(List<ElementInfo.ContentPic> list);
    }

    /** Progress of one sticker download, on the main thread. */
    interface DownloadListener {
        void onProgress(int percent);

        void onDone(File file);

        void onFailed();
    }

    interface StickerPresenter {
        void start();

        void attachView(StickerView view);

        void stop();

        /** Where the sticker's big picture is (or will be) kept on the phone. */
        File getStickerFile(ElementInfo.ContentPic pic);

        boolean isDownloaded(ElementInfo.ContentPic pic);

        void download(ElementInfo.ContentPic pic, DownloadListener listener);
    }
}
