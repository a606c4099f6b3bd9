package com.galvedor.ws.engine;

/** Marks the prop that encodes the content (parameters) of a request. */
public interface IRequestContentEncoding {
}
