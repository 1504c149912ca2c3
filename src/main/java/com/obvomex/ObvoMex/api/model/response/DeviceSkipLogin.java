package com.obvomex.ObvoMex.api.model.response;

import java.io.Serializable;

/**
 * Device record of a guest user made without login (kept with the reply; the app reads none of its fields).
 */
public class DeviceSkipLogin implements Serializable {
}
