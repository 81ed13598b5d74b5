/*
 * An event that carries a single star count in a mutable field.
 */
package com.xh.module.taskrewardstu.event

class StarNumEvent constructor(var star: Int)
