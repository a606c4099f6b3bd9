package com.galvedor.ws.api;

/** Processes the RESTful reply of a web service (named by the output's CLASS). */
public interface IRESTfulReplyProcessor {
}
