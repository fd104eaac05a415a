package com.veltazo.base;

/** Another name of BaseApplication (its static resource access). */
public class AppContext extends BaseApplication {
}
