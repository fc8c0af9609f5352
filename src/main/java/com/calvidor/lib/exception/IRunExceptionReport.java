package com.calvidor.lib.exception;

/**
 * Receives errors the library catches but cannot hand to a caller.
 */
public interface IRunExceptionReport {
    /**
     * It is reached through the static HandleException.crashReportHandler, so one receiver serves
     * the whole process.
     */
    void accept(Throwable e);
}
