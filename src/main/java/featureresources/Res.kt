/*
 * Exposes the cancel, confirm and confirmation_title strings on Res.string. Each is a private
 * StringResource created once, which reads a fixed byte range of this module's commonMain strings
 * file.
 */
package featureresources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

// Written by hand in the form that the Compose resources Gradle plugin generates.
object Res {
    object string
}

@OptIn(InternalResourceApi::class)
private fun string(key: String, offset: Long, size: Long) = StringResource(
    "string:$key",
    key,
    setOf(ResourceItem(setOf(), "composeResources/featureresources/values/strings.commonMain.cvr", offset, size)),
)

/**
 * The ranges follow each other without overlap: cancel spans bytes 0–21, confirm 23–49 and
 * confirmation_title 51–96.
 */
private val cancelResource = string("cancel", 0, 22)
private val confirmResource = string("confirm", 23, 27)
private val confirmation_titleResource = string("confirmation_title", 51, 46)

val Res.string.cancel: StringResource get() = cancelResource
val Res.string.confirm: StringResource get() = confirmResource
val Res.string.confirmation_title: StringResource get() = confirmation_titleResource
