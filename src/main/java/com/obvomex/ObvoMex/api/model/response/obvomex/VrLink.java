/*
 * Holds two integer card references, virtual_card and audio_card, exposed only through getters, in
 * a Serializable form.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class VrLink implements Serializable {

    @Expose
    private int virtual_card;

    @Expose
    private int audio_card;


    public int getVirtual_card() {
        return virtual_card;
    }

    public int getAudio_card() {
        return audio_card;
    }
}
