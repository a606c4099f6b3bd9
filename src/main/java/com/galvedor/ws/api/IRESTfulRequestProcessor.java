package com.galvedor.ws.api;

/** Processes the RESTful request of a web service (named by the input's CLASS). */
public interface IRESTfulRequestProcessor {
}
