package com.example.nyidaapp.data.model

/** Choices of the profile setup pickers; anything else is entered as "Others". */
object LocationData {
    val tribes = listOf(
        "Adi", "Aka", "Apatani", "Galo", "Khamba", "Khampti", "Memba", "Miji", "Mishmi", "Monpa",
        "Nocte", "Nyishi", "Puroik", "Sherdukpen", "Singpho", "Tagin", "Tangsa", "Wancho", "Others"
    )
    val states = listOf("Arunachal Pradesh", "Assam", "Meghalaya", "Nagaland", "Manipur", "Mizoram", "Sikkim", "Tripura", "Others")
}
