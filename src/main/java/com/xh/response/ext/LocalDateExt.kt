/*
 * Extension predicates comparing a LocalDate with today, or with another date by month or year.
 */
package com.xh.response.ext

import org.joda.time.LocalDate

/**
 * LocalDate.now() reads the current date in the default time zone on every call.
 */
fun LocalDate.isEqualNow(): Boolean = isEqual(LocalDate.now())

fun LocalDate.isBeforeNow(): Boolean = isBefore(LocalDate.now())

fun LocalDate.isAfterNow(): Boolean = isAfter(LocalDate.now())

/**
 * Both dates move to day one first, so the 5th and 28th of one month compare equal.
 */
fun LocalDate.isEqualMonth(localDate: LocalDate): Boolean = dayOfMonth().withMinimumValue().isEqual(localDate.dayOfMonth().withMinimumValue())

fun LocalDate.isBeforeMonth(localDate: LocalDate): Boolean = dayOfMonth().withMinimumValue().isBefore(localDate.dayOfMonth().withMinimumValue())

fun LocalDate.isAfterMonth(localDate: LocalDate): Boolean = dayOfMonth().withMinimumValue().isAfter(localDate.dayOfMonth().withMinimumValue())

/**
 * Only years are compared; month and day never matter.
 */
fun LocalDate.isEqualYear(localDate: LocalDate): Boolean = year == localDate.year

fun LocalDate.isBeforeYear(localDate: LocalDate): Boolean = year < localDate.year

fun LocalDate.isAfterYear(localDate: LocalDate): Boolean = year > localDate.year
