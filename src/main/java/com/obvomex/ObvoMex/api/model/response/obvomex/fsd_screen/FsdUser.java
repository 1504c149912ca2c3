package com.obvomex.ObvoMex.api.model.response.obvomex.fsd_screen;

import java.io.Serializable;

/**
 * User block of the FSD screen reply (kept with the reply; the app reads none of its fields).
 */
public class FsdUser implements Serializable {
}
