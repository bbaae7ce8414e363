/*
 * An empty class, so an instance carries no data beyond its type.
 */
package com.renlarel.together.lovecounter.beenlove.event

class OnTakeScreenShot
