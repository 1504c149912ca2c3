package com.obvomex.ObvoMex.api.model.response;

import java.util.List;

/**
 * The tags page as the server sends it: its items.
 */
class TagsList {

    List<Tag> items;
}
