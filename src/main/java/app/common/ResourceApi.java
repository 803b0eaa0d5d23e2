package app.common;

import mj.d0_2;

import rk.b_2;

import sk.f;

import sk.y_2;

/**
 * fetchResource takes the whole request address as its only argument.
 */
public interface ResourceApi {
    @f
    b_2<d0_2> fetchResource(@y_2 String url);
}
