/*
 * One unit of work with no input or result, run at a later point.
 */
package com.bravaza;

/**
 * Work to run once the user is logged in, see AppSession.performAuthorizedAction.
 */
public interface Action {
    void perform();
}
