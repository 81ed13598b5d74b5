/*
 * An event with no fields, so receivers react to its type alone.
 */
package com.xh.module.taskrewardstu.event

class NotifyStarEvent constructor()
