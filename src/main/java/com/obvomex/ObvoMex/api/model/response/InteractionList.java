package com.obvomex.ObvoMex.api.model.response;

import java.util.List;

/**
 * The interactions page as the server sends it: its items.
 */
class InteractionList {

    List<Interaction> items;
}
