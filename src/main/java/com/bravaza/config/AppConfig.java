package com.bravaza.config;

/**
 * Settings of a search form; AppSession.getConfig loads a subclass named after the form's id.
 */
public class AppConfig {
}
