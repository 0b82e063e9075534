/*
 * Error kind that onError receives; ERROR is its only value.
 */
package br.com.talrezo.printer;

public enum PrinterError {
    ERROR
}
