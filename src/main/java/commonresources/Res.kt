/*
 * Exposes one string resource, confirmation_message, on Res.string, backed by a fixed byte range
 * of this module's commonMain strings file.
 */
package commonresources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

// Written by hand in the form that the Compose resources Gradle plugin generates.
object Res {
    object string
}

/**
 * Offset and size select the entry's bytes in the .cvr file, so they must match where it sits in
 * that file.
 */
@OptIn(InternalResourceApi::class)
private fun string(key: String, offset: Long, size: Long) = StringResource(
    "string:$key",
    key,
    setOf(ResourceItem(setOf(), "composeResources/commonresources/values/strings.commonMain.cvr", offset, size)),
)

private val confirmation_messageResource = string("confirmation_message", 0, 52)

val Res.string.confirmation_message: StringResource get() = confirmation_messageResource
