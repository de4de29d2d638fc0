package uz.bdmgroup.bdmsale.model

/**
 * An EventBus message: event is the code subscribers switch on, data its payload.
 */
data class EventModel<T>(
    val event: Int,
    val data: T
)
