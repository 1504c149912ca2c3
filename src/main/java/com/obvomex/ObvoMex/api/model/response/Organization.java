package com.obvomex.ObvoMex.api.model.response;

import java.io.Serializable;

/**
 * Organization a community belongs to (kept with the community; the app reads none of its fields).
 */
public class Organization implements Serializable {
}
