package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;

/**
 * One answer option of a quiz question: its id, text, optional image, and whether it is the
 * right answer.
 */
public class QuizDetailOption extends Response {

    @Expose
    private String _id;
    @Expose
    private String description;
    @Expose
    private String image;
    @Expose
    private boolean correct;

    public String get_id() {
        return _id;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public boolean isCorrect() {
        return correct;
    }
}
