package com.welvador.eyeagile.idea.dummy;

/**
 * Holder of the item type that the comment list interaction listeners take.
 */
public class DummyContent {

    public static class DummyItem {
    }
}
