/*
 * Callback that receives a sticker folder name, which StickerFragment passes to AllStickerAdapter.
 */
package com.gv.photovideoeditorwithsong.superfx.interfaces;

public interface AddedStickerCallBack {
    void onStickerClick(String folderName);
}
