package com.renvilin.common;

public final class R {
}
