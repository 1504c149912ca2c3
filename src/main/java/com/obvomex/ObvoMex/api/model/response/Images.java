package com.obvomex.ObvoMex.api.model.response;

import java.io.Serializable;

/**
 * Second images block of a feed item content (kept with the content; the app reads none of its fields).
 */
public class Images implements Serializable {
}
