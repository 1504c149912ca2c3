package com.obvomex.ObvoMex.api.model.response;

import java.io.Serializable;

/**
 * Checkout block of a shipping-rates reply (kept with the reply; the app reads none of its fields).
 */
public class Checkout implements Serializable {
}
