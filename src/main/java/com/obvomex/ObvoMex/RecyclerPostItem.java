/*
 * Holds the text of a single post, set through the constructor and read or replaced through its
 * accessors.
 */
package com.obvomex.ObvoMex;

public class RecyclerPostItem {

    private  String postContent;
    public RecyclerPostItem(String content)
    {
        this.setPostContent(content);
    }
    public String getPostContent() {
        return postContent;
    }

    public void setPostContent(String postContent) {
        this.postContent = postContent;
    }
}
