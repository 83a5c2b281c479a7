/*
 * Forwards each call, with some arguments fixed, to a Kotlin standard library text function; the
 * functions share no state and can be called in any order.
 */
@file:JvmName("StringsKt")
@file:JvmMultifileClass

package kotlin.text

fun a(sequence: CharSequence): Boolean = sequence.contains("\n")

fun b(sequence: CharSequence, c: Char): Boolean = sequence.endsWith(c)

fun c(s: String): Boolean = s.endsWith("\n")

// Bit 2 of the mask makes the search start at the default index 0
fun d(sequence: CharSequence, c: Char, startIndex: Int, mask: Int): Int =
    sequence.indexOf(c, if (mask and 2 != 0) 0 else startIndex)

// Bit 2 of the mask makes the search start at the default index 0
fun e(sequence: CharSequence, s: String, startIndex: Int, mask: Int): Int =
    sequence.indexOf(s, if (mask and 2 != 0) 0 else startIndex)

fun f(sequence: CharSequence, c: Char): Int = sequence.lastIndexOf(c)

/**
 * Left-pads with '0' to nine characters, so "42" becomes "000000042"; strings of nine or more
 * characters come back unchanged.
 */
fun g(s: String): String = s.padStart(9, '0')

/**
 * True only when three double quotes start at index; an index too near the end gives false.
 */
fun h(s: String, index: Int): Boolean =
    s.regionMatches(index, "\"\"\"", 0, 3)

fun i(count: Int): String = "[]".repeat(count)

fun j(s: String, c: Char): String = s.replace(c, '/')

fun k(s: String, s1: String, s2: String): String = s.replace(s1, s2)

fun l(s: String, s1: String, s2: String): String =
    s.replaceFirst(s1, s2)

fun m(sequence: CharSequence, cs: CharArray): List<String> =
    sequence.split(*cs)

fun n(sequence: CharSequence, ss: Array<String>): List<String> =
    sequence.split(*ss)

fun o(s: String, s1: String): Boolean = s.startsWith(s1)

fun p(s: String): String = s.substringAfter('$')

fun q(s: String, s1: String): String = s.substringAfter(s1)

/**
 * With no '.', returns "" instead of the whole string as s below does; "a.b.c" gives "c".
 */
fun r(s: String): String = s.substringAfterLast('.', "")

fun s(s: String): String = s.substringAfterLast('.')

fun t(s: String): String = s.substringBeforeLast(".")
