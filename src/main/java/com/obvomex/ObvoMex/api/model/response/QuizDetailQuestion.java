/*
 * Holds one quiz question: its id, sequence number, total count, title, image, points and answer
 * options. Points arrive as text, and getPoints turns them into a number.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.List;

public class QuizDetailQuestion extends Response {

    @Expose
    private String _id;
    @Expose
    private int seq_no;
    @Expose
    private int total_no;
    @Expose
    private String title;
    @Expose
    private String image;
    @Expose
    private String points;
    @Expose
    private List<QuizDetailOption> options;

    /**
     * Returns 0 when StringUtils.isBlank reports the text blank, and also when Double.valueOf
     * throws. For example, "2.5" gives 2.5 and "ten" gives 0.
     */
    public double getPoints() {
        if (StringUtils.isBlank(points))
            return 0;
        else {
            try {
                return Double.valueOf(points);
            } catch (Exception ex) {
                return 0;
            }
        }
    }

    public int getSeq_no() {
        return seq_no;
    }

    public void setSeq_no(int seq_no) {
        this.seq_no = seq_no;
    }

    public int getTotal_no() {
        return total_no;
    }

    public void setTotal_no(int total_no) {
        this.total_no = total_no;
    }

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public List<QuizDetailOption> getOptions() {
        return options;
    }
}
