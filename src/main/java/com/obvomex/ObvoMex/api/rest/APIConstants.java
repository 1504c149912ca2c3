package com.obvomex.ObvoMex.api.rest;

/**
 * Marks the classes that build the REST commands of the API (CommandsAPIFactory); the header
 * names and values they send are declared there.
 */
public interface APIConstants {
}
