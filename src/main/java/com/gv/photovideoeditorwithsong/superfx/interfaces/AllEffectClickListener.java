/*
 * Callback that receives an effect name, which EffectFragment passes to AllEffectsAdapter.
 */
package com.gv.photovideoeditorwithsong.superfx.interfaces;

public interface AllEffectClickListener {
    void onEffectClick(String effectName);
}
