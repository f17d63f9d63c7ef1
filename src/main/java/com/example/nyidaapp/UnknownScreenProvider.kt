package com.example.nyidaapp

/**
 * Throws an IllegalStateException naming the screen; because the return type is Nothing, it never
 * returns normally.
 */
object UnknownScreenProvider : (Any) -> Nothing {
    override fun invoke(screen: Any): Nothing {
        error("Unknown screen $screen")
    }
}
