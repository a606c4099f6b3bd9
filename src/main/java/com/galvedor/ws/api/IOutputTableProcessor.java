package com.galvedor.ws.api;

/** Processes a table of a web service reply (named by an output table's CLASS). */
public interface IOutputTableProcessor {
}
