package com.galvedor.ws.api;

/** Converts the value of one output variable of a web service reply (named by its CLASS). */
public interface IOutputVariableConverter {
}
