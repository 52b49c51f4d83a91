package com.renvilin.android.activity;

class EmptyPlaceholder {
}
