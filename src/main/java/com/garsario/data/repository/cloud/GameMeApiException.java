/*
 * An exception that carries an integer result code beside an optional message, and toString prints
 * both.
 */
package com.garsario.data.repository.cloud;

public class GameMeApiException extends Exception {
    /**
     * The default of 200 is overwritten by both constructors.
     */
    protected int code = 200;

    public GameMeApiException(int code) {
        super();
        this.code = code;
    }

    public GameMeApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    @Override
    public String toString() {
        return "GameMeApiException{" + "code=" + code + "msg=" + getMessage() + '}';
    }
}
