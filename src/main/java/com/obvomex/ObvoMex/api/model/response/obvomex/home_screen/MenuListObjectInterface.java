/*
 * Empty marker interface; implementing it adds no methods, only a shared type.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex.home_screen;

public interface MenuListObjectInterface {
}
